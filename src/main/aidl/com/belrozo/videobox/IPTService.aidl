package com.belrozo.videobox;

interface IPTService {
}

package com.quavaza.service;

interface DownLoadAidl {
    void start();
}

package com.zalvinor.control.service;

interface DownLoadAidl {
    void start();
}

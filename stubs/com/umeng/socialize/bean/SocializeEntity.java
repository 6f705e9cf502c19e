// Stand-in for the UMeng share SDK: the share service's entity, handed to the share listener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}

/*
 * Holds one static flag, which is false again after each process start.
 */
package com.fenletix.zalmedor.util;

/**
 * 客户端信息是否已上报
 */
public class ReportState {
    public static boolean reported = false;
}

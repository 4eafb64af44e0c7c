package com.jk.common;

/**
 * 常量
 */
public class Constants {
}

// Stand-in for EasyFloat's SidePattern enum (only the constant its callers use).
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_HORIZONTAL
}

package com.talsalia.mihutao.entity;

/**
 * Row of the unused member_package list.
 */
public class ZTInfo {
}

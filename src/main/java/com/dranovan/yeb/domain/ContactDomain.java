package com.dranovan.yeb.domain;

/**
 * 联系人（JsonResponseParser按列表返回）
 */
public class ContactDomain {
}

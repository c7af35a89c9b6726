package com.app.mylibrary;

/**
 * 与com.app.base.BaseResponeNetBean是同一种返回格式（ErrorBean随之继承）
 */
public class BaseResponeNetBean extends com.app.base.BaseResponeNetBean {
}

package com.app.mylibrary;

/**
 * 与com.app.base.BaseResponeBean是同一种返回格式，继承它使两边的ComposeRespone都能识别
 */
public class BaseResponeBean extends com.app.base.BaseResponeBean {
}

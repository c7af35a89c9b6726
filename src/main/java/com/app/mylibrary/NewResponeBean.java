package com.app.mylibrary;

/**
 * 与com.app.base.NewResponeBean是同一种返回格式，继承它使两边的ComposeRespone都能识别
 */
public class NewResponeBean extends com.app.base.NewResponeBean {
}

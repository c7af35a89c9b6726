/*
 * Extends NewResponeBean with a public boolean result field for responses.
 */
package com.app.mylibrary;

public class NewResponseWithDefaultResultBean extends NewResponeBean{

    public boolean result;
}

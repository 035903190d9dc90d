/*
 * Declares a class with no fields or methods.
 */
package com.web.webproject.view;

public class DownLoadDialog {

}

/*
 * Contract for a single method that returns a collect URL as a String.
 */
package com.web.webproject.UI;

public interface IControlHelper {


    String getCollectUrl();

}

/*
 * Keeps the IHomeControl it is built with and has no other behaviour.
 */
package com.web.webproject.UI;

public class Model_Home {

    IHomeControl iHomeControl;
    public Model_Home(IHomeControl iHomeControl){
        this.iHomeControl=iHomeControl;
    }


}

/*
 * Keeps the home view and builds a Model_Home that gets this presenter as its control callback.
 */
package com.web.webproject.UI;

public class Presenter_home implements IHomeControl {

    IHomeView mIHomeView;
    private Model_Home modelHome;
    public Presenter_home(IHomeView mIHomeView){
        this.mIHomeView=mIHomeView;
        modelHome=new Model_Home(this);
    }
}

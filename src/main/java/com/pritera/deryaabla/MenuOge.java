/*
 * Holds a menu entry's title, subtitle and icon bitmap, each stored and read through its own
 * method pair.
 */
package com.pritera.deryaabla;

import android.graphics.Bitmap;

public class MenuOge {

    String baslik,subbaslik;
    Bitmap b;

    /**
     * These ints are separate from the Bitmap b that the icon setter fills.
     */
    int icon,v;

    public void baslik(String baslik ){
       this.baslik=baslik;
    }

    public void subbaslik(String subbaslik){
        this.subbaslik=subbaslik;
    }

    public void icon(Bitmap b){
      this.b=b;
    }


    public String baslikyaz(){
        return baslik;
    }
    public String subbaslikyaz(){
        return subbaslik;
    }

    public Bitmap iconyaz(){
        return b;
    }


    public int loaderV(int v){
        return v;
    }


    public int loaderVisible(){

        return v;

    }



}

/*
 * Holds one menu entry's title, type, count text, icon bitmap, a visibility value and a width,
 * each stored and returned as given through its own setter and getter with no checks.
 */
package com.pritera.deryaabla;

import android.graphics.Bitmap;

public class FalMenuOge {

  /**
   * Package-private, so code in the same package can also reach these fields directly.
   */
  String baslik,falturu,sayi;
  Bitmap icon;
  int gorunsun;
   int genislik;


    public void setGenislik(int w){
        genislik=w;
    }

    public int getGenislik() {
        return genislik;
    }

    public void baslik(String baslik ){
        this.baslik=baslik;
    }

    public void falturu(String falturu){
        this.falturu=falturu;
    }

    public void icon(Bitmap b){
        icon=b;
    }

    public void sayi(String s){
        sayi=s;
    }

    public void gorunsun(int v){
        gorunsun=v;
    }


    public String baslikyaz(){
        return baslik;
    }
    public String falturuyaz(){
        return falturu;
    }

    public Bitmap iconyaz(){
        return icon;
    }

    public int gorunsuncek(){
        return gorunsun;
    }

    public String sayicek(){
        return sayi;
    }




}

/*
 * Pairs an integer Code with a list of UpdateInfoEntity records; Data stays null until setData
 * stores the given list by reference.
 */
package com.norvinor.appdirectload.Entity;

import java.util.List;

public class UpdateInfoListEntity {

    private int Code;
    private List<UpdateInfoEntity> Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public List<UpdateInfoEntity> getData() {
        return Data;
    }

    public void setData(List<UpdateInfoEntity> data) {
        Data = data;
    }



}

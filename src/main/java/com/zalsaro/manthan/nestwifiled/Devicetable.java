/*
 * Holds one device row parsed from the service's JSON: name, type code and ids; Device's parser
 * fills both surname and id from "Id".
 */
package com.zalsaro.manthan.nestwifiled;

import java.io.Serializable;

public class Devicetable implements Serializable {
    public String name, surname;
    public String dtype,id,devid;

    //Constructor
    public Devicetable(String name, String surname, String dtype,String id,String devid) {
        this.name = name;
        this.surname = surname;
        this.dtype = dtype;
        this.id=id;
        this.devid=devid;
    }

}

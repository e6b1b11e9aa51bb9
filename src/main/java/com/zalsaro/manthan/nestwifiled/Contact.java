/*
 * Serializable pair of public string fields, name and surname, filled by the constructor.
 */
package com.zalsaro.manthan.nestwifiled;

import java.io.Serializable;

public class Contact implements Serializable {
    public String name, surname;

    //Constructor
    public Contact(String name, String surname) {
        this.name = name;
        this.surname = surname;
    }

}

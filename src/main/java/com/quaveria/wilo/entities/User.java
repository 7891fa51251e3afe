package com.quaveria.wilo.entities;

/**
 * The signed-in user, stored by UserDao as the one USER row.
 */
public class User {

    private Long   id;
    private String fullName;

    public User() {
    }

    public Long getId() {return id;}

    public void setId(Long id) {this.id = id;}

    public String getFullName() {return fullName;}

    public void setFullName(String fullName) {this.fullName = fullName;}
}

/*
 * Keeps login and password as observable properties: each setter stores its value and calls
 * notifyPropertyChanged with its BR id, so views bound to the getters refresh.
 */
package com.quaveria.wilo.model;

import android.databinding.Bindable;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.model.core.ModelActivity;

/**
 * Login and password typed on the sign-in screen, bound both ways.
 */
public class ModelActivityAuthenticator extends ModelActivity {

    private String login;
    private String password;

    @Bindable public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
        // Fires on every call, whether or not the value changed.
        notifyPropertyChanged(BR.login);
    }

    @Bindable public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(BR.password);
    }
}

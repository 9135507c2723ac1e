/*
 * View contract exposing its Activity and Context and accepting a presenter of type T.
 */
package fensazo.wxdkjl.abs;

import android.app.Activity;
import android.content.Context;

public interface BaseView<T> {
    Activity getActivity();
    Context getContext();
    void setPresenter(T presenter);

}

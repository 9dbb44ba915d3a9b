/*
 * Empty support-library fragment with only a public no-argument constructor.
 */
package com.wellano.carfriend.drivingexam.fragment;

import android.support.v4.app.Fragment;

public class HomeFragment extends Fragment {


    public HomeFragment() {

    }

}

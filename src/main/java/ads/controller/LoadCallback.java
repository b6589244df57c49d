/*
 * Single-method callback receiving a name, an h6_2.e_2 type and a j3 result.
 */
package ads.controller;

import com.ironsource.h6_2;
import com.ironsource.j3;

public interface LoadCallback {

    void onLoaded(String name, h6_2.e_2 type, j3 result);
}

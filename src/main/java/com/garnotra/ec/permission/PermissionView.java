/*
 * Custom view that inflates the permission layout into itself and shows the access image;
 * hidePermission only clears the session's first-permission-popup flag and leaves the view's
 * visibility alone.
 */
package com.garnotra.ec.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnotra.ec.R;
import com.garnotra.ec.provider.ServiceFactory;

public class PermissionView extends RelativeLayout {

    private Context context;

    public PermissionView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.permission, this, true);
        showPermissionImage();
    }

    private void showPermissionImage() {
        ImageView permissionImage = (ImageView) findViewById(R.id.ivPermissionView);
        permissionImage.setImageResource(R.drawable.access_authority);
    }

    /**
     * The session is obtained from the context given to the constructor.
     */
    public void hidePermission() {
        ServiceFactory.obtainSession(context).setFirstPermissionPopup(false);
    }
}

/*
 * Lists DigitalCommerce entries from Realm, each row showing the name in the regular typeface and
 * an image decoded from the Base64 text held in getReference.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

public class DigitalCommerceArrayAdapter extends RealmBaseAdapter<DigitalCommerce> implements ListAdapter {

    public DigitalCommerceArrayAdapter(Context context, RealmResults<DigitalCommerce> realmResults) {
        super(context, realmResults);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // Inflate the view
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.digital_commerce_elemento_listado, parent, false);
        }

        final DigitalCommerce digitalCommerce = getItem(pos);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        TextView textView = (TextView) convertView.findViewById(R.id.text);

        Typeface regularFont = References.getInstance().getRegularTypeface();
        textView.setTypeface(regularFont);
        textView.setText(digitalCommerce.getName());

        // Decoding runs on every bind with no caching. BitmapFactory returns null for bytes it
        // cannot decode, and setImageBitmap then clears the image, so a recycled row does not keep
        // the previous logo.
        byte[] decodedString = Base64.decode(digitalCommerce.getReference(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imageView.setImageBitmap(decodedByte);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        return convertView;
    }
}

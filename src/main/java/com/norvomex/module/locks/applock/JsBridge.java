/*
 * Exposes three methods to JavaScript running in a web view: sharing text through a chooser,
 * showing a short toast, and opening a link or a store listing. Each call starts its activity or
 * toast from the Context passed to the constructor.
 */
package com.norvomex.module.locks.applock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

class JsBridge{

    private Context context;

    public JsBridge(Context context){
        this.context = context;
    }

    @JavascriptInterface
    public void share(String subject, String content){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser title is the shared content, not the subject.
        context.startActivity(Intent.createChooser(sendIntent, content));

    }

    @JavascriptInterface
    public void makeText(String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void access(String url){
        try{
            // A string that contains "://" is opened as a full URI. Any other string is taken as a
            // package id and opened through a market link.
            if(url.indexOf("://") >= 0 ){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else {
                String marketUrl = "market://details?id=" + url;
                Intent  intent=new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }catch (Exception e){
            // If starting either activity throws, for example when no app handles the URI, the
            // argument is appended to the Play Store web address and that page is opened instead.
            String marketUrl = "https://play.google.com/store/apps/details?id=" + url;
            Intent  intent=new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }

    }
}

/*
 * Keeps per-account passwords in shared preferences under a key built from the account name, plus
 * a comma-separated list of every saved name. A static cache is filled from that list by loadAll,
 * only while the cache is empty, so that forAccount can return shared Account objects; names not
 * in the cache get a fresh instance on each call. clearAll walks the same list to delete each
 * password key before dropping the list itself.
 */
package com.norvomex.module.locks.account;

import com.norvomex.module.locks.container.SharedPrefs;
import com.norvomex.module.locks.manager.LockWidgetManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Account {

    private String account;
    private String password;

    /**
     * Maps account name to instance; only loadAll(true) adds entries.
     */
    private final static HashMap<String,Account> cache=new HashMap<String, Account>();

    public Account(String account) {
        this.account = account;
        loadPassword();
    }

    private void loadPassword(){
        this.password = SharedPrefs.getOrPutString(LockWidgetManager.getInstance().getContext(),"ACCOUNT_NAME_" + account,"");
    }

    public void setPassword(String password) {
        this.password = password;
        savePassword();
    }

    public String getPassword() {
        return password;
    }
    public void savePassword()
    {


        // save account names
        {
            // Appends the name once. Example: an empty list splits to one empty string, so saving
            // admin stores ",admin,"; saving guest next splits that to "" and admin (Java drops
            // the trailing empty piece) and stores ",admin,guest,".
            String aAccountStr=SharedPrefs.getOrPutString(LockWidgetManager.getInstance().getContext(),"ACCOUNT_NAMES","");

            if (aAccountStr!=null)
            {


                String[] storedNames = aAccountStr.split(",");
                ArrayList<String> aAccountList = new ArrayList<>();

                for (int i = 0; i < storedNames.length; i++) {

                    aAccountList.add(storedNames[i]);
                }



                if (!aAccountList.contains(account))
                {
                    aAccountList.add(account);

                    String aString="";

                    for (String s:aAccountList) {
                        aString+=s+",";
                    }

                    SharedPrefs.put(LockWidgetManager.getInstance().getContext(),"ACCOUNT_NAMES",aString);
                }
            }


        }
        // The password is written whether or not the name was already listed.
        SharedPrefs.put(LockWidgetManager.getInstance().getContext(),"ACCOUNT_NAME_"+account,password);

    }




    public static void clearAll()
    {

        // With false, each listed account's password key is removed instead of being loaded into
        // the cache. loadAll acts only on an empty cache, so it is emptied first.
        cache.clear();
        loadAll(false); // clean up all data saved



        // clear
        cache.clear();
        SharedPrefs.remove(LockWidgetManager.getInstance().getContext(),"ACCOUNT_NAMES");




    }


    public static void loadAll(boolean putInCache)
    {

        if (cache.size()<1)
        {
            // load all accounts previous saved
            String aAccountStr=SharedPrefs.getOrPutString(LockWidgetManager.getInstance().getContext(),"ACCOUNT_NAMES","");
            String[] aAccountNames = aAccountStr.split(",");

            for (String s:aAccountNames) {

                // Skips the empty pieces left by the leading comma in the stored list.
                if (s.length()>0)
                {
                    if (putInCache)
                        cache.put(s,new Account(s)); // create account
                    else
                        SharedPrefs.remove(LockWidgetManager.getInstance().getContext(),"ACCOUNT_NAME_"+s);
                }


            }

        }


    }

    public static Account forAccount(String account)
    {

        loadAll(true); // load all data previously

        Account anAccount=cache.get(account);
        // Not put in the cache, so a later call builds another instance from stored data.
        if (anAccount==null)
            anAccount=new Account(account);



        return anAccount;
    }


}

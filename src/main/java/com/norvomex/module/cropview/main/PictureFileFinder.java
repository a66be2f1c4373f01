/*
 * Eagerly created singleton that maps a crop tag to the path of its saved final PNG under
 * StoragePaths.finalPictureDir.
 */
package com.norvomex.module.cropview.main;

import com.norvomex.module.cropview.util.StoragePaths;

import java.io.File;

public class PictureFileFinder {
    private static PictureFileFinder instance=new PictureFileFinder();
    public static PictureFileFinder getInstance()
    {
        return instance;
    }
    private PictureFileFinder()
    {

    }

    public String findFinalPicture(String cropTag)
    {
        String result=null;
        String path= StoragePaths.finalPictureDir+cropTag+"_FinalPicture.PNG";
        File file=new File(path);
        // Returns null instead of the path when no such file exists.
        if(file.exists())
        {
            result=path;
        }
        return result;
    }
}

/* Stand-in for the unserved zxing scanner library (com.yzq.zxinglibrary): the scan screen's options,
   handed to CaptureActivity as the extra "zxingConfig". */
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private boolean playBeep = true;
    private boolean shake = true;
    private boolean showAlbum = true;

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }
}

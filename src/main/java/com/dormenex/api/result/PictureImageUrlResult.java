/*
 * Maps a reply that carries one image url under the imageUrl key.
 */
package com.dormenex.api.result;

import com.alibaba.fastjson.annotation.JSONField;

public class PictureImageUrlResult {
    @JSONField(name = "imageUrl")
    public String mImageUrl;
}

package com.dormenex.client.comm;

import java.io.File;

/**
 * Where the app keeps the images it downloads for later (the welcome image): its files directory.
 */
public class AppConstants {

    public static final String IMAGE_DIR = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator;
}

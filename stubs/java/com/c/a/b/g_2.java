package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for the obfuscated image loader, as the code names it: one loader that hands each
 * picture on to universal-image-loader, set up on first use from the view's application.
 */
public class g_2
{
	private static g_2 instance;

	public static synchronized g_2 a()
	{
		if (instance == null)
			instance = new g_2();
		return instance;
	}

	private ImageLoader loader(ImageView view)
	{
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		return loader;
	}

	public void a(String url, ImageView view)
	{
		loader(view).displayImage(url, view);
	}

	public void a(String url, ImageView view, d_2 options)
	{
		loader(view).displayImage(url, view, options == null ? null : options.options);
	}
}

package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Stand-in for the obfuscated image loader's display options, as the code names it: it holds the
 * universal-image-loader options that {@link f_2} built.
 */
public class d_2
{
	final DisplayImageOptions options;

	d_2(DisplayImageOptions options)
	{
		this.options = options;
	}
}

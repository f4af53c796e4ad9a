package com.c.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Stand-in for the obfuscated image loader's options builder, as the code names it: each call
 * hands on to universal-image-loader's DisplayImageOptions.Builder.
 */
public class f_2
{
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** The picture shown while loading. */
	public f_2 a(int resId)
	{
		builder.showImageOnLoading(resId);
		return this;
	}

	/** The picture shown for an empty url. */
	public f_2 b(int resId)
	{
		builder.showImageForEmptyUri(resId);
		return this;
	}

	/** The picture shown when loading fails. */
	public f_2 c(int resId)
	{
		builder.showImageOnFail(resId);
		return this;
	}

	/** Keep the picture in memory. */
	public f_2 a(boolean cache)
	{
		builder.cacheInMemory(cache);
		return this;
	}

	/** Keep the picture on disk. */
	public f_2 b(boolean cache)
	{
		builder.cacheOnDisk(cache);
		return this;
	}

	public d_2 a()
	{
		return new d_2(builder.build());
	}
}

package com.zenvino;

/** "海报图模式" in the mobile-network prompt: the movies show as posters, then the list answer is handled. */
class Tab1PosterModeClickListener extends Tab1ListModeClickListener
{
	Tab1PosterModeClickListener(Tab1 tab)
	{
		super(tab, false);
	}
}

// Stand-in for the MVVM framework's caching fragment pager adapter (the managed framework is not
// part of this project): a PagerAdapter with the constructor the peers call.
package mvvmcross.platforms.android.views.viewpager;

import androidx.viewpager.widget.PagerAdapter;

public abstract class MvxCachingFragmentPagerAdapter extends PagerAdapter {
	public MvxCachingFragmentPagerAdapter () {}
}

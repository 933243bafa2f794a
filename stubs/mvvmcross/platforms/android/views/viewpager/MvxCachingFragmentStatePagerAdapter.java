// Stand-in for the MVVM framework's fragment state pager adapter (the managed framework, which
// fills it with the view models' fragments, is not part of this project): it holds no page.
package mvvmcross.platforms.android.views.viewpager;

import android.view.View;

import androidx.fragment.app.Fragment;

public class MvxCachingFragmentStatePagerAdapter extends MvxCachingFragmentPagerAdapter {
	public MvxCachingFragmentStatePagerAdapter () {}

	@Override
	public int getCount ()
	{
		return 0;
	}

	@Override
	public boolean isViewFromObject (View view, Object object)
	{
		return object instanceof Fragment && ((Fragment) object).getView () == view;
	}
}

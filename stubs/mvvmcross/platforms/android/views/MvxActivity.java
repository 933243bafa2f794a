// Stand-in for the MVVM framework's activity base class (the managed framework is not part of this
// project): an AppCompatActivity with the constructors the peers call.
package mvvmcross.platforms.android.views;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MvxActivity extends AppCompatActivity {
	public MvxActivity () {}

	public MvxActivity (int contentLayoutId)
	{
		super (contentLayoutId);
	}
}

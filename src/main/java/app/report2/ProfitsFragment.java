package app.report2;

import androidx.fragment.app.Fragment;

/**
 * Tab page Manage adds to its pager; the tree holds no content for it, so the page is empty.
 */
public class ProfitsFragment extends Fragment {
}

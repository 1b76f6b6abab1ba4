/*
 * Empty Fragment subclass that ChatFragment extends; it adds no behaviour of its own.
 */
package app.chat;

import androidx.fragment.app.Fragment;

public class ChatBaseFragment extends Fragment {
}

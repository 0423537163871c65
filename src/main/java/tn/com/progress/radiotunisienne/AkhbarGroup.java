package tn.com.progress.radiotunisienne;

/**
 * News bulletins tab: the same group as the podcasts tab, with its own static group.
 */
public class AkhbarGroup extends PodcastGroup {
	/** The running bulletins tab, reached by the screens it hosts */
	public static AkhbarGroup group;

	@Override
	protected void setGroup() {
		group = this;
	}
}

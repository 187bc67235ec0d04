/*
 * Rebuilds a SearchResultScreen's result list in the background: it reloads the data, replaces the
 * old list child with a rebuilt one, focuses it, selects its first entry and then resumes GameApi.
 */
package unnamed;

final class DeleteEntryThread extends Thread
{
    private SearchResultScreen screen;

    DeleteEntryThread(SearchResultScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        SearchResultScreen.reloadResults(this.screen);
        this.screen.children.removeElement(this.screen.resultList);
        SearchResultScreen.rebuildResults(this.screen);
        this.screen.addItem(this.screen.resultList);
        this.screen.resultList.focused = true;
        this.screen.resultList.selectFirst();
        GameApi.resume();
    }
}

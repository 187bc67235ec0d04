package unnamed;

final class DeleteEntryThread extends Thread
{
    private SearchResultScreen task;

    DeleteEntryThread(SearchResultScreen task)
    {
        this.task = task;
    }

    public final void run()
    {
        SearchResultScreen.refreshResults(this.task);
        this.task.results.removeElement(this.task.resultList);
        SearchResultScreen.rebuildResultList(this.task);
        this.task.showPanel(this.task.resultList);
        this.task.resultList.pageIndex = true;
        this.task.resultList.refresh();
        GameApi.resume();
    }
}

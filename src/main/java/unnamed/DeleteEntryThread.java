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
        SearchResultScreen.reloadResults(this.task);
        this.task.children.removeElement(this.task.resultList);
        SearchResultScreen.rebuildResults(this.task);
        this.task.addItem(this.task.resultList);
        this.task.resultList.enabled2 = true;
        this.task.resultList.selectFirst();
        GameApi.resume();
    }
}

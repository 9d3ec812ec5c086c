/*
 * A Runnable whose constructor ignores the AdManager and whose run does nothing.
 */
package admob;

public class NoOpTask implements Runnable
{
    public NoOpTask(AdManager adManager)
    {
    }

    @Override
    public void run()
    {
    }
}

/*
 * A Runnable whose run only checks that its AdManager is non-null, and throws NullPointerException
 * if it is null.
 */
package admob;

import java.util.Objects;

public class ManagerCheckTask implements Runnable
{
    public final AdManager manager;

    public ManagerCheckTask(AdManager adManager)
    {
        this.manager = adManager;
    }

    @Override
    public void run()
    {
        Objects.requireNonNull(this.manager);
    }
}

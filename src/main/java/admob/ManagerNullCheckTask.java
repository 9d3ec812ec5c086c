/*
 * A Runnable whose run only checks that its AdManager is non-null, and throws NullPointerException
 * if it is null.
 */
package admob;

import java.util.Objects;

public class ManagerNullCheckTask implements Runnable
{
    public final AdManager manager;

    public ManagerNullCheckTask(AdManager adManager)
    {
        this.manager = adManager;
    }

    @Override
    public void run()
    {
        Objects.requireNonNull(this.manager);
    }
}

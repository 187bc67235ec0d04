package unnamed;

public final class ErrorCodeChecker
{
    public final void checkCode(String code)
    {
        if (code.equals("10010") || code.equals("10011"))
        {
            return;
        }

        if (code.equals("0"));
    }
}

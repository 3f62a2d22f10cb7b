package arc.exception;

public class NotFoundException extends Throwable 
{
}

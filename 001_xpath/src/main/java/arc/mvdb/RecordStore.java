package arc.mvdb;

public class RecordStore
{
}

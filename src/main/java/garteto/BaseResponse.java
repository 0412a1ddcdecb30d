/*
 * Base response type carrying the communication status of one device command.
 */
package garteto;

/**
 * response
 */
public class BaseResponse
{
  public CommStatus.CommStatusCode status;
}

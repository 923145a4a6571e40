/*
 * A package-private comparator that orders DemandPlayinfo entries by getBitrate alone, for example
 * 800 before 2000, and keeps the DemandProgram given at construction.
 */
package com.nornezo.tvplayersdk.model;

import java.util.Comparator;

// 按码率从低到高排序播放信息
class DemandPlayinfoComparator
  implements Comparator<DemandPlayinfo>
{
  final DemandProgram program;

  DemandPlayinfoComparator(DemandProgram program)
  {
    this.program = program;
  }

  /**
   * Orders play infos by ascending bitrate, used to sort mPlayinfoList after parsing.
   */
  @Override
  public int compare(DemandPlayinfo first, DemandPlayinfo second)
  {
    return first.getBitrate() < second.getBitrate() ? -1 : 1;
  }
}
